/*
 * Shows the user's collected articles in a pull-to-refresh list and opens an article when a row is
 * tapped. The list and its adapter share one ArrayList. getData appends each ArticleBean parsed
 * from the server's JSON array, so both callers, onResume and the refresh handler, clear the list
 * first to avoid duplicates. Load-more is enabled but at once reports that nothing more exists,
 * since getData sends no paging parameter.
 */
package com.seldevex.mhsg.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.activity.home.ArticleViewActivity;
import com.seldevex.mhsg.adapter.ArticleAdapter;
import com.seldevex.mhsg.adapter.ArticleBean;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.GsonUtil;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.view.BaseActivityBorad;
import com.seldevex.mhsg.view.ComHeader;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的收藏
 */
public class CollectActivity extends BaseActivityBorad implements View.OnClickListener {
    private String TAG = "我的收藏";
    private PtrClassicFrameLayout layout;
    private ListView lv;
    private List<ArticleBean> listArtice = new ArrayList<>();
    private ArticleAdapter articleAdapter;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come first because initData, refresh and loadMore all use layout and lv
        // found there; no fetch happens here because onResume follows onCreate and loads the list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initView();
        initData();
        refresh();
        loadMore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before getData makes every return to this screen reload the list from the
        // server instead of adding to it.
        if (listArtice != null) {
            listArtice.clear();
            articleAdapter.notifyDataSetChanged();
        }
        getData();
    }

    private void initData() {
        layout.setLoadMoreEnable(true);
        // Replaces the list from the field initializer; the adapter and every later add and clear
        // share this instance, so reassigning it would leave the adapter showing a stale list.
        listArtice = new ArrayList<>();
        articleAdapter = new ArticleAdapter(this, listArtice);
        lv.setAdapter(articleAdapter);
    }

    private void initView() {
        ComHeader comHeader = (ComHeader) findViewById(R.id.collect_title);
        comHeader.init(this, TAG, this);
        layout = (PtrClassicFrameLayout) findViewById(R.id.collect_flayout);
        lv = (ListView) findViewById(R.id.collect_lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row i maps directly to listArtice index i; the news_img value travels under the
                // extra key url.
                String articleId = listArtice.get(i).getId();
                String title = listArtice.get(i).getNews_title();
                String url = listArtice.get(i).getNews_img();
                Intent intent = new Intent(CollectActivity.this, ArticleViewActivity.class);
                intent.putExtra("id", articleId);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    //刷新
    private void refresh() {
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (listArtice != null) {
                    listArtice.clear();
                    articleAdapter.notifyDataSetChanged();
                }
                getData();
                // Called right after getData returns rather than from the listener, so closing the
                // pull indicator does not wait for onSucceed.
                layout.refreshComplete();//刷新完成
            }
        });
    }

    //获取数据
    private void getData() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                LogUtils.logE(TAG, data);
                try {
                    // A null body or the literal text null empties the list; otherwise items are
                    // appended, relying on the caller having cleared it first.
                    if (data != null && !"null".equals(data)) {
                        JSONArray array = new JSONArray(data);
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                listArtice.add(GsonUtil.getInfo(array.getString(i), ArticleBean.class));
                            }
                        }
                    } else {
                        listArtice.clear();
                    }
                    // Redraws the list in both the append and the empty case; a JSON parse error
                    // skips the redraw.
                    articleAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                // On an error the layout is told there is no more data, then the message is shown.
                layout.setNoMoreData();
                LogUtils.toast(CollectActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.MyCollect));
        // The request carries no page or filter parameters.
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    //加载新的
    private void loadMore() {
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Passing false tells the layout there is no further page, so each load-more
                // attempt ends at once.
                layout.loadMoreComplete(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout:
                finish();
                break;
            default:
                break;
        }
    }
}
