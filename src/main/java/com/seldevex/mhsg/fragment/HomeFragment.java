/*
 * Builds the home screen: an image banner, a list of articles and a set of shortcut buttons.
 * onCreateView looks up the views first, then starts two asynchronous loads: article JSON through
 * OkHttpUtils and banner image URLs through the shared CallServer queue. The article response
 * replaces listArtice and gets a fresh adapter. Banner URLs are appended to the same bannerUrls
 * list that initData passed to setPages, and then the banner is notified. Shortcut clicks go
 * through isLog, which reads the stored login flag and opens either LoginActivity or the target
 * screen. A broadcast receiver is registered for the whole view's life and unregistered in
 * onDestroy, which also cancels queued requests.
 */
package com.seldevex.mhsg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.activity.chart.ChatrActivity;
import com.seldevex.mhsg.activity.home.ArticleViewActivity;
import com.seldevex.mhsg.activity.home.ClassActivity;
import com.seldevex.mhsg.activity.home.FairylandActivity;
import com.seldevex.mhsg.activity.home.LookBBActivity;
import com.seldevex.mhsg.activity.home.NoticeActivity;
import com.seldevex.mhsg.activity.home.TeachingPlanActivity;
import com.seldevex.mhsg.activity.login.LoginActivity;
import com.seldevex.mhsg.adapter.ArticleAdapter;
import com.seldevex.mhsg.adapter.ArticleBean;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.util.TooUitl;
import com.seldevex.mhsg.view.MyListView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * function:首页界面:轮播图
 */

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Serves as the log tag in getData and as the header text set in initData.
     */
    private String TAG = "首页";
    private ConvenientBanner banner;
    private LinearLayout fairyland_layout;
    private MyListView article_layout;
    private RadioButton lookbb_layout, recipe_layout, baby_layout, letter_layout;
    private RadioButton school_layout, plan_layout, record_layout, notice_layout;
    /**
     * initData creates this list before getData starts its request, so the success callback always
     * has a list to append to.
     */
    private List<String> bannerUrls;
    private Context context;
    private TextView tvTitle;
    private ScrollView home_scroll;
    /**
     * onResume refreshes this field, but the click paths read the stored flag again through isLog
     * rather than using it.
     */
    private boolean isLogion = false;
    private ArticleAdapter articleAdapter;
    /**
     * Starts empty and is replaced as a whole when the article response arrives; item clicks index
     * into whichever list is current.
     */
    private List<ArticleBean> listArtice = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here because onCreateView registers the receiver with this context, and
        // onDestroy must unregister with the same one.
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        // Must run first, because initArticle and initData work on the views it looks up.
        initView(view);
        initArticle();
        initData();
        getData();
        // Both actions reach the receiver, but onReceive only acts on "mail", so a "getMail"
        // broadcast is received and ignored.
        IntentFilter filter = new IntentFilter("getMail");
        filter.addAction("mail");
        context.registerReceiver(receiver, filter);

        return view;
    }

    /**
     * The response must be JSON whose "code" reads as "200" and whose "data" holds an article
     * array. Any other code, the error callback or a JSONException leaves the current list and
     * adapter as they were.
     */
    private void initArticle() {
        OkHttpUtils
                .get()
                .url(Constant.serverUrl+Constant.HomeArticle)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w("kanha",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString coerces non-string values, so both a numeric 200 and the
                            // string "200" pass this test.
                            if (jsonObject.getString("code").equals("200")){
                                String data = jsonObject.getString("data");
                                // Gson returns null when "data" is JSON null; that case returns
                                // early and keeps the old list.
                                List<ArticleBean> articles= new Gson().fromJson(data, new TypeToken<List<ArticleBean>>() {}.getType());
                                    if (articles==null) {
                                        return;
                                    }else {
                                        listArtice =articles;
                                        // A new adapter is built on every successful response
                                        // instead of updating the existing one.
                                        articleAdapter = new ArticleAdapter(getContext(), listArtice);
                                        article_layout.setAdapter(articleAdapter);
                                    }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Registered at once, before the response arrives; until then the list view has no adapter
        // and no rows to click.
        article_layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes listArtice, the same list the current adapter was built
                // from, so the row and the bean line up.
                String articleId = listArtice.get(position).getId();
                String title = listArtice.get(position).getNews_title();
                String url = listArtice.get(position).getNews_img();
                Intent intent = new Intent(getActivity(),ArticleViewActivity.class);
                intent.putExtra("id",articleId);
                intent.putExtra("title",title);
                // The article image is passed under the "url" key.
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isLogion = (Boolean) ShareUtil.getShare(context, Constant.LOGIN, 2);

    }

    @Override
    public void onDestroy() {
        // Cancels requests still queued through CallServer, such as getData's slider request,
        // before the fragment is destroyed.
        CallServer.getRequestInstance().cancelAll();
        // Pairs with the registerReceiver call in onCreateView, using the context captured in
        // onCreate.
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Each cast assumes fragment_home declares that id with that widget type, or a
     * ClassCastException is thrown. Every button and the fairyland layout route their clicks to
     * onClick.
     */
    private void initView(View view) {
        banner = (ConvenientBanner) view.findViewById(R.id.banner);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        home_scroll = (ScrollView) view.findViewById(R.id.home_scroll);

        lookbb_layout = (RadioButton) view.findViewById(R.id.homepage_lookbb);
        recipe_layout = (RadioButton) view.findViewById(R.id.homepage_recipe);
        baby_layout = (RadioButton) view.findViewById(R.id.homepage_baby);

        school_layout = (RadioButton) view.findViewById(R.id.homepage_school);
        plan_layout = (RadioButton) view.findViewById(R.id.homepage_plan);
        record_layout = (RadioButton) view.findViewById(R.id.homepage_record);
        letter_layout = (RadioButton) view.findViewById(R.id.letter_icon);
        notice_layout = (RadioButton) view.findViewById(R.id.notice_icon);
        article_layout = (MyListView) view.findViewById(R.id.home_listview);

        fairyland_layout = (LinearLayout) view.findViewById(R.id.fairyland_layout);

        lookbb_layout.setOnClickListener(this);
        recipe_layout.setOnClickListener(this);
        baby_layout.setOnClickListener(this);

        school_layout.setOnClickListener(this);
        plan_layout.setOnClickListener(this);
        record_layout.setOnClickListener(this);
        letter_layout.setOnClickListener(this);
        notice_layout.setOnClickListener(this);

        fairyland_layout.setOnClickListener(this);
    }

    /**
     * The banner starts with zero pages; pages appear only after getData appends URLs and notifies
     * it. The two indicator drawables are the normal and focused dots, and 4000 is the auto-turn
     * interval.
     */
    private void initData() {
        tvTitle.setText(TAG);
        bannerUrls = new ArrayList<String>();

        this.banner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, bannerUrls)
                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.drawable.point_normal, R.drawable.ponit_focus})
                .startTurning(4000).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    @Override
    public void onClick(View view) {
        // This blank intent is used only by the isLog branches; the fairyland case builds its own.
        Intent intent = new Intent();
        switch (view.getId()) {
            // Opens without any login check, unlike the isLog cases.
            case R.id.fairyland_layout:
                intent = new Intent(getContext(), FairylandActivity.class);
                startActivity(intent);
                break;
            // This case, along with record and letter, only shows a toast and starts nothing.
            case R.id.homepage_school:
                LogUtils.toast(getContext(), "该功能暂未开放");
                break;
            case R.id.notice_icon://幼儿园通知
                isLog(intent, NoticeActivity.class);
                break;
            case R.id.homepage_lookbb://看宝贝
                isLog(intent, LookBBActivity.class);
                break;
            case R.id.homepage_baby://宝贝
                isLog(intent, ClassActivity.class);
                break;
            case R.id.homepage_record:
                LogUtils.toast(getContext(), "该功能暂未开放");
                break;
            case R.id.homepage_recipe://聊天室
                isLog(intent, ChatrActivity.class);
                break;
            case R.id.homepage_plan://教学计划
                isLog(intent, TeachingPlanActivity.class);
                break;
            case R.id.letter_icon:
                LogUtils.toast(getContext(), "该功能暂未开放");
                break;
        }
    }

    /**
     * Reads the login flag on every click, so a login made elsewhere takes effect before the next
     * onResume. The given intent is reused and only its target class is set.
     */
    private <T> void isLog(Intent intent, Class<T> cls) {
        if (!(Boolean) ShareUtil.getShare(context, Constant.LOGIN, 2)) {
            intent.setClass(context, LoginActivity.class);
            startActivity(intent);
        } else {
            intent.setClass(context, cls);
            startActivity(intent);
        }
    }

    /**
     * Fetches the slider image URLs and appends each one to bannerUrls. Entries are never removed or
     * deduplicated, so each success adds to whatever is already there.
     */
    private void getData() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                Log.i(TAG, messge + data);
                try {
                    JSONArray array = new JSONArray(data);
                    // A malformed body throws JSONException in the constructor above and goes to
                    // the catch, so the loop only runs on a parsed array.
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            String bannerUrl = array.getString(i);
                            Log.i(TAG, "banner" + bannerUrl);
                            bannerUrls.add(bannerUrl);
                        }
                        // Called once after the loop, so the banner refreshes once per response
                        // rather than once per URL.
                        banner.notifyDataSetChanged();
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
                // Only this path tells the user; onFailed stays silent.
                LogUtils.toast(context, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + Constant.sliderUrl);
        // The 1 is the "what" value that CallServer hands back to the listener's failure
        // callbacks.
        CallServer.getRequestInstance().add(context, 1, request, listener, false);
    }

    /**
     * The banner gets views from createView and then fills them through UpdateUI with a page's
     * URL. UpdateUI uses the imageView field, so it relies on createView having run on the same
     * holder. FIT_XY stretches each image to fill the page.
     */
    public class LocalImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            TooUitl.loadImg(context, data, imageView);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
    /**
     * 广播
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Only a "mail" broadcast with a positive "num" extra forwards anything. A missing extra
        // reads as 0 and is dropped. For example, num=3 sends a message with what 66 and obj 3 to
        // handler.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("mail")) {
                if (intent.getIntExtra("num", 0) > 0) {
                    int count = intent.getIntExtra("num", 0);
                    Message msg = new Message();
                    msg.what = 66;
                    msg.obj = count;
                    handler.sendMessage(msg);
                }
            }
        }
    };
}
