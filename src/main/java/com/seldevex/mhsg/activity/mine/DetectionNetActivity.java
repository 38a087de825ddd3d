/*
 * Shows a fixed web page inside a WebView, under a ComHeader whose back area closes the screen.
 * JavaScript is enabled. The private WebViewClient reloads every navigated link into the same
 * view, so browsing stays inside this activity.
 */
package com.seldevex.mhsg.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.view.BaseActivityBorad;
import com.seldevex.mhsg.view.ComHeader;

public class DetectionNetActivity extends BaseActivityBorad implements View.OnClickListener {
    /**
     * Passed to ComHeader.init as the header text, with this activity as the click listener.
     */
    private String TAG="公司官网";
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection_net);
        initView();
    }

    private void initView()
    {
        ComHeader comHeader = (ComHeader) findViewById(R.id.detection_net_title);
        comHeader.init(this,TAG,this);
        webView = (WebView) findViewById(R.id.detection_net_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://www.company-site.example");
        webView.setWebViewClient(new webClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // The only id handled: the header's back area, whose clicks reach this method because
            // comHeader.init received this listener.
            case R.id.left_layout:
                finish();
                break;
        }
    }

    private class webClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL into the same WebView and returning true means links open here
            // instead of being handed to a browser app.
            view.loadUrl(url);
            return true;
        }
    }
}
