/*
 * Shows the teacher's classes as scrollable tabs over a pager. Each onResume clears both lists and
 * calls getData, which posts the stored teacher account and password to the teach-class URL and
 * parses the "data" array into two parallel lists of names and ids. The response callback then
 * posts message 0, and the handler builds a ClassMesageAdapter from those lists and binds the tabs
 * to the pager. initView must run in onCreate before onResume, because it finds the views and
 * creates the lists that onResume, the callback and the handler all use.
 */
package com.seldevex.mhsg.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.adapter.ClassMesageAdapter;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.BaseActivityBorad;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级信息总界面
 */
public class ClassMesagActivity extends BaseActivityBorad {
    private TabLayout tab;
    private ViewPager pager;
    private String TAG = "班级信息";
    private List<String> className;
    private List<String> classid;
    /**
     * Built with no looper argument, so it runs on the looper of the thread that creates the
     * activity. Message 0 is the only case it handles. A new adapter is made on every fetch, so
     * the tabs always match the current list contents.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Index i of className names the class whose id is at index i of classid. Both
                    // lists are filled together in onResponse, so they stay the same length.
                    ClassMesageAdapter mesageAdapter = new ClassMesageAdapter(getSupportFragmentManager(), ClassMesagActivity.this, className, classid);
                    pager.setAdapter(mesageAdapter);
                    mesageAdapter.notifyDataSetChanged();
                    // setupWithViewPager creates the tabs from the pager's adapter, so the adapter
                    // has to be set first.
                    tab.setupWithViewPager(pager);
                    tab.setTabMode(TabLayout.MODE_SCROLLABLE);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classmesg);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists are emptied before every fetch, so coming back to the screen does not list
        // each class twice. The pager lets go of the adapter that shows them first.
        pager.setAdapter(null);
        if (classid != null) {
            classid.clear();
        }

        if (className != null) {
            className.clear();
        }
        getData();
    }

    private void getData() {
        // The credentials come from the teacher info stored under Constant.TEACHERINFO, which has
        // to be saved before this screen opens.
        TeachInfo info = ShareUtil.beanFromJson(this, Constant.TEACHERINFO, TeachInfo.class, 1);
        OkHttpUtils.post().url(Constant.getUrl(Constant.getTeachClassUrl))
                .addParams("account", info.getTeacher_account())
                .addParams("password", info.getTeacher_password())
                .build().execute(new StringCallback() {
            // On failure no message is posted, so the pager stays empty.
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.toast(ClassMesagActivity.this, "请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.w(TAG, "返回的消息" + response);
                JSONObject jsonObject = null;
                JSONArray jsonArray;
                try {
                    jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    // A JSON null for "data" comes back from getString as the text "null". In that
                    // case both lists are emptied and message 0 is still sent, so the pager shows
                    // no tabs.
                    if (data != null && !"null".equals(data)) {
                        jsonArray = new JSONArray(data);
                        // Each element needs "class_name" and "id". For example,
                        // [{"class_name":"A","id":"7"}] gives className ["A"] and classid ["7"]. A
                        // missing key throws a JSONException, which skips message 0 and leaves any
                        // entries added so far unshown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String class_name = object.getString("class_name");
                            String class_id = object.getString("id");
                            Log.i("班级ID", class_id);
                            className.add(class_name);
                            classid.add(class_id);
                        }
                    } else {
                        className.clear();
                        classid.clear();
                    }
                    // The adapter is only touched on the handler's thread, never inside the
                    // network callback.
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void initView() {
        tab = (TabLayout) findViewById(R.id.classmesg_tab);
        pager = (ViewPager) findViewById(R.id.classmesg_pager);
        className = new ArrayList<>();
        classid = new ArrayList<>();
    }
}
