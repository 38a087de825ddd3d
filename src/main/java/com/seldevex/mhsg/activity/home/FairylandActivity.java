/*
 * Shows a horizontally scrolling row of article categories above a list of articles, and opens
 * ArticleViewActivity when an article is tapped. Creation fires two independent requests: one
 * fills the category list and resizes the grid to fit it, and the other fills the article list
 * with every article. Tapping a category reruns the article request with that category's id,
 * replacing the list. Both lists are shared with their adapters, so each response clears and
 * refills them in place and then notifies the adapter.
 */
package com.seldevex.mhsg.activity.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.adapter.FairylandAdapter;
import com.seldevex.mhsg.adapter.FarityArticleAdapter;
import com.seldevex.mhsg.bean.FairylandItemBean;
import com.seldevex.mhsg.bean.FarlandListBean;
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
 * 育儿乐园：上方文章分类，下方文章列表，点分类显示该类文章
 */
public class FairylandActivity extends BaseActivity {
    /**
     * Used as the screen title.
     */
    private String TAG = "育儿乐园";
    private GridView gv;
    /**
     * Backing lists owned by the activity and handed to the adapters; they are changed in place
     * and never reassigned, so the adapters keep seeing them.
     */
    private List<FairylandItemBean> types = new ArrayList<>();
    private List<FarlandListBean> list = new ArrayList<>();
    private FairylandAdapter typeAdapter;
    private FarityArticleAdapter adapter;
    /**
     * Pixel width of one category cell, a quarter of the screen width, set before the category
     * adapter is built.
     */
    private int width;

    @Override
    protected void setContentView() {
        View view = View.inflate(this, R.layout.activity_fairyland, null);
        setTitle(TAG);
        setView(view);
        gv = (GridView) view.findViewById(R.id.fairyland_gv);
        ListView lv = (ListView) view.findViewById(R.id.fairyland_lv);
        // 每个分类占屏幕宽度的四分之一，多的横向滑动
        width = getResources().getDisplayMetrics().widthPixels / 4;
        typeAdapter = new FairylandAdapter(this, types, width);
        gv.setAdapter(typeAdapter);
        adapter = new FarityArticleAdapter(this, list);
        lv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes types directly because the grid shows that list one cell per
                // entry.
                getArticle(types.get(position).getId());
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the same list the adapter shows, so position matches the tapped row.
                FarlandListBean bean = list.get(position);
                Intent intent = new Intent(FairylandActivity.this, ArticleViewActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("title", bean.getNews_title());
                intent.putExtra("url", bean.getNews_img());
                startActivity(intent);
            }
        });
        getType();
        // A null type id asks for all articles; the two requests may finish in either order
        // because they touch separate lists.
        getArticle(null);
    }

    /**
     * 文章分类
     */
    private void getType() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    // A reply that is not a JSON array throws here, before the clear, so the old
                    // categories stay.
                    JSONArray array = new JSONArray(data);
                    types.clear();
                    for (int i = 0; i < array.length(); i++) {
                        types.add(GsonUtil.getInfo(array.getString(i), FairylandItemBean.class));
                    }
                    // Makes the grid exactly one cell wide per category with as many columns. For
                    // example, a 1080-pixel screen gives 270-pixel cells, so six categories make a
                    // single-row grid 1620 pixels wide.
                    ViewGroup.LayoutParams params = gv.getLayoutParams();
                    params.width = width * types.size();
                    gv.setLayoutParams(params);
                    gv.setNumColumns(types.size());
                    typeAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(FairylandActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + Constant.ArticleTypePath);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    /**
     * 文章列表，typeId为null时为全部文章
     */
    private void getArticle(String typeId) {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray array = new JSONArray(data);
                    // Clearing first means a category tap replaces the previous results instead of
                    // appending to them.
                    list.clear();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(GsonUtil.getInfo(array.getString(i), FarlandListBean.class));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(FairylandActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + Constant.ArticleListPath);
        request.add("type_id", typeId);
        CallServer.getRequestInstance().add(this, 2, request, listener, false);
    }
}
