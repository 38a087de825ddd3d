/*
 * Shows each class the logged-in teacher teaches as a tab backed by a ClassFragment, which
 * receives the class id in its arguments. Every onStart clears the tabs and the id list and
 * fetches the classes again by posting the stored account and password. The response fills items
 * and list in step, then a handler message builds a new pager adapter and binds the tab strip. The
 * right-hand image opens AddClassActivity with the current class ids.
 */
package com.seldevex.mhsg.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.seldevex.mhsg.BaseFragmentActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.fragment.ClassFragment;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ShareUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:班级信息
 */
public class ClassActivity extends BaseFragmentActivity implements View.OnClickListener {

    private String TAG = "班级信息";
    private SmartTabLayout layout;
    private ViewPager pager;
    private FragmentPagerItems items;
    private FragmentStatePagerItemAdapter adapter;
    /**
     * Screen width in pixels, read once in initView; a quarter of it is passed as each tab item's
     * width value.
     */
    private int width;

    private ArrayList<String> list;  // 存儲班级id

    @Override
    protected void setContentView() {
        View view = View.inflate(ClassActivity.this, R.layout.activity_class, null);
        setTitle(TAG);
        setView(view);
        setRightImg(R.drawable.add_class, ClassActivity.this);
        initView(view);
    }

    @Override
    protected void onStart() {
        // Runs on every return to the screen, for example after AddClassActivity, so the tabs are
        // rebuilt from a fresh fetch; clearing list keeps the same id from being stored twice.
        super.onStart();
        pager.setAdapter(null);//先解除旧的适配器，再清空它的数据
        if (items != null) {
            items.clear();
        }
        if (list != null)
            list.clear();
        getData();
    }

    /**
     * Created on the main thread, so the adapter is rebuilt and attached there whichever thread
     * sends message 1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A fresh adapter over items is built for every load, after onStart has
                    // detached the old one.
                    adapter = new FragmentStatePagerItemAdapter(getSupportFragmentManager(), items);
                    adapter.notifyDataSetChanged();
                    pager.setAdapter(adapter);
                    // The tab strip is bound only after the pager has its adapter, so it reads the
                    // current items.
                    layout.setViewPager(pager);
                    break;
            }
        }
    };

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        layout = (SmartTabLayout) view.findViewById(R.id.class_tab);
        pager = (ViewPager) view.findViewById(R.id.pager);
        items = new FragmentPagerItems(ClassActivity.this);

        // For example, a screen 1080 pixels wide gives width 1080 and a per-item value of 270.
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;  // 屏幕宽度（像素）
        list = new ArrayList<>();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Reads the stored teacher profile whose account and password are posted with the request.
        TeachInfo info = ShareUtil.beanFromJson(ClassActivity.this, Constant.TEACHERINFO, TeachInfo.class, 1);
        OkHttpUtils.post()
                .url(Constant.getUrl(Constant.getTeachClassUrl))
                .addParams("account", info.getTeacher_account())
                .addParams("password", info.getTeacher_password())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, "返回的消息" + response);
                        try {
                            JSONObject result = new JSONObject(response);
                            String data = result.getString("data");
                            // JSONObject.getString returns the text null for a JSON null; in that
                            // case both collections are emptied and message 1 still rebuilds the
                            // pager, now with no tabs.
                            if (data != null && !"null".equals(data)) {
                                JSONArray jsonArray = new JSONArray(data);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String class_name = object.getString("class_name");
                                    String class_id = object.getString("id");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", class_id);
                                    Log.w("班级ID", class_id);
                                    // list and items grow in step, so the i-th stored id belongs
                                    // to the i-th tab.
                                    list.add(class_id);
                                    items.add(FragmentPagerItem.of(class_name, width / 4, ClassFragment.class, bundle));
                                }
                                handler.sendEmptyMessage(1);
                            } else {
                                list.clear();
                                items.clear();
                                handler.sendEmptyMessage(1);
                            }

                        } catch (JSONException e) {
                            // A malformed response only prints its trace, leaving the pager
                            // without the adapter that onStart detached.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                Intent in = new Intent(ClassActivity.this, AddClassActivity.class);
                // Hands the current class ids to AddClassActivity; the next onStart reloads the
                // tabs.
                in.putStringArrayListExtra(Constant.ADDCLASS, list);
                startActivity(in);
                break;
        }
    }
}
