/*
 * Shows one article in a WebView and keeps its like, collect and view-count labels in step with
 * the server. The article id and title come from the launching Intent. On creation the page loads
 * and the current counts are fetched, and tapping like or collect sends another request to the
 * same handler. Every response carries the full state, so each one simply rewrites all three
 * labels.
 */
package com.seldevex.mhsg.activity.home;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情：网页显示文章，可点赞、收藏
 */
public class ArticleViewActivity extends BaseActivity implements View.OnClickListener {
    private String id;
    private TextView tvLike;
    private TextView tvCollect;
    private TextView tvCount;

    @Override
    protected void setContentView() {
        View view = View.inflate(this, R.layout.activity_articleview, null);
        setTitle(getIntent().getStringExtra("title"));
        setView(view);
        // Read after setView but before the page load and the first request, both of which put it
        // in the query.
        id = getIntent().getStringExtra("id");
        WebView web = (WebView) view.findViewById(R.id.article_web);
        tvLike = (TextView) view.findViewById(R.id.article_like);
        tvCollect = (TextView) view.findViewById(R.id.article_collect);
        tvCount = (TextView) view.findViewById(R.id.article_count);
        tvLike.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        // 文章内的链接也在本页打开
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(Constant.Article + "?id=" + id);
        // Fetches the current counts without a tap, so the labels fill in as soon as the screen
        // opens.
        send(Constant.GetLike);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.article_like://点赞
                send(Constant.PlIKE);
                break;
            case R.id.article_collect://收藏
                send(Constant.PCOLLECT);
                break;
        }
    }

    /**
     * 点赞数、点赞、收藏都返回文章的 likes、news_count、is_like、is_collect
     */
    private void send(final String path) {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    tvLike.setText("赞 " + object.optString("likes"));
                    // The server flags are the string "1" for true; anything else, including a
                    // missing field, reads as false.
                    tvLike.setSelected("1".equals(object.optString("is_like")));
                    tvCollect.setText("1".equals(object.optString("is_collect")) ? "已收藏" : "收藏");
                    tvCollect.setSelected("1".equals(object.optString("is_collect")));
                    tvCount.setText(object.optString("news_count") + "人浏览过");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The initial count fetch stays silent; only like and collect replies show the
                // server message.
                if (!path.equals(Constant.GetLike)) {
                    LogUtils.toast(ArticleViewActivity.this, messge);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(ArticleViewActivity.this, messge);
            }
        };
        // 未登录时不带账号，点赞和收藏由服务器提示登录
        String url = Constant.getUrl(path);
        // Uses the Constant.getUrl result when it is non-empty, and otherwise falls back to the
        // bare server URL plus path.
        Request<String> request = NoHttp.createStringRequest(url.isEmpty() ? Constant.serverUrl + path : url);
        request.add("id", id);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }
}
