/*
 * Shows a teacher's subjects as tabs for one selected class, with one ScoreChartsFragment page per
 * subject. Each time the activity starts, onStart clears the lists and getAllClass asks the server
 * for the teacher's classes. That reply fills cList and posts message 2, which picks the first
 * class as cid and calls getData. getData fetches the subject list and adds one tab per subject,
 * each carrying the subject id and cid. It then posts message 1, which builds a new adapter and
 * binds it to the pager and tab strip. The right-hand icon opens ClassPop over cList with the same
 * handler, and the ListenerA callback fills the class and grade labels.
 */
package com.seldevex.mhsg.activity.chart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.ClassInfo;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.GsonUtil;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ListenerA;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.ClassPop;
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

public class ChatrActivity extends FragmentActivity implements ListenerA,View.OnClickListener {

    /**
     * Tag for the Log.w calls around the subjects request.
     */
    private String TAG="成绩查询";
    private SmartTabLayout layout;
    private ViewPager pager;
    private FragmentPagerItems items;
    private FragmentStatePagerItemAdapter adapter;
    private int width;
    private ArrayList<String> subjectIds;
    private ClassPop pop;
    /**
     * Filled by getAllClass and emptied on every onStart; message 2 selects its first entry, and
     * ClassPop is given this same list.
     */
    private List<ClassInfo> cList;
    /**
     * Class id copied into every subject page's bundle. It is set by message 2 or by message 1
     * when that message carries an object.
     */
    String cid;
    private TextView tvClass,tvGrade;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatr);
        // onCreate runs before onStart, so pager, items and the lists already exist when onStart
        // clears them and starts loading.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every return to the activity reloads everything, so tabs, subject ids and classes are
        // cleared first. Otherwise the appends in getData and getAllClass would duplicate them.
        // The pager lets go of the adapter over items before they are cleared.
        pager.setAdapter(null);
        if(items!=null){
            items.clear();
        }
        if(subjectIds!=null){
            subjectIds.clear();
        }
        if(cList!=null){
            cList.clear();
        }
        // Starts the chain: class list, then message 2, then getData, then message 1 to bind the
        // pager.
        getAllClass();
    }

    /**
     * 初始化控件和变量
     */
    private void initView() {
        ImageView iv= (ImageView) findViewById(R.id.charts_back);
        ImageView ivr= (ImageView) findViewById(R.id.charts_right);
        iv.setOnClickListener(this);
        ivr.setOnClickListener(this);
        cList=new ArrayList<ClassInfo>();
        layout= (SmartTabLayout) findViewById(R.id.class_tab);
        pager= (ViewPager) findViewById(R.id.charts_fragment);
        items=new FragmentPagerItems(this);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        subjectIds=new ArrayList<>();
        tvClass= (TextView) findViewById(R.id.charts_class);
        tvGrade= (TextView) findViewById(R.id.charts_grade);
    }

    /**
     * Message 1 rebinds the pager to the current items; from ClassPop it carries the chosen class id,
     * whose subjects are then loaded again. Message 2 selects the first entry of cList as cid and
     * loads its subjects.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if(msg.obj!=null){
                        // The pager lets go of the old class's pages, and of items, until getData
                        // sends message 1 again.
                        cid=(String) msg.obj;
                        pager.setAdapter(null);
                        items.clear();
                        subjectIds.clear();
                        // The subject request goes out again; its pages get the new cid when
                        // getData copies it into each bundle.
                        getData();
                        break;
                    }
                    // A new adapter is built each time so the pager and tab strip reflect items as
                    // they are now, including when items is empty. Its pages are made anew from
                    // items, so they take the current cid.
                    adapter=new FragmentStatePagerItemAdapter(getSupportFragmentManager(),items);
                    adapter.notifyDataSetChanged();
                    pager.setAdapter(adapter);
                    // The tab strip takes its titles from the adapter, which takes them from the
                    // subject names in items.
                    layout.setViewPager(pager);
                    break;
                case 2:
                    // No class to select when the teacher has none
                    if(!cList.isEmpty()){
                        cid=cList.get(0).getId();
                        getData();
                    }
                    break;
            }
        }
    };

    /**
     * Posts the stored teacher's account and password to the subjects URL; the request itself
     * sends no class id, so cid only reaches the pages through their bundles.
     */
    private void getData() {
        final TeachInfo info = ShareUtil.beanFromJson(ChatrActivity.this, Constant.TEACHERINFO, TeachInfo.class,1);
        OkHttpUtils
                .post()
                .url(Constant.serverUrl+Constant.ChartsSubjectsUrl)
                .addParams("account",info.getTeacher_account())
                .addParams("password",info.getTeacher_password())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.w(TAG,"返回的消息"+e.toString());
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG,"返回的消息"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String data = jsonObject.getString("data");
                            // JSONObject.getString turns a JSON null into the text "null", so both
                            // cases clear the tabs and message 1 binds an empty adapter.
                            if(data==null||"null".equals(data)){
                                subjectIds.clear();
                                items.clear();
                                handler.sendEmptyMessage(1);
                            }else {
                                // Each element must be an object with "subject_title" and "id", or
                                // a JSONException ends the loop.
                                JSONArray jsonArray =new JSONArray(data);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject subject=jsonArray.getJSONObject(i);
                                    String chart_name = subject.getString("subject_title");
                                    String chart_id= subject.getString("id");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", chart_id);
                                    bundle.putString("cid", cid);
                                    // subjectIds keeps subject ids in the same order as the tabs.
                                    subjectIds.add(chart_id);
                                    // The tab title is the subject name, and the page is a
                                    // ScoreChartsFragment built from this bundle.
                                    items.add(FragmentPagerItem.of(chart_name, 400f, ScoreChartsFragment.class, bundle));
                                }
                                // Sent once after all subjects are added, so the adapter is built
                                // over the full list.
                                handler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    @Override
    public void getData(String className, String gradeName) {
        tvClass.setText(className);
        tvGrade.setText(gradeName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.charts_right:
                // A new popup each tap, over the live cList, so it lists whatever classes have
                // loaded so far.
                pop=new ClassPop(this,cList,handler);
                pop.showAsDropDown(view);
                break;
            case R.id.charts_back:
                this.finish();
                break;
        }
    }
    /**
     * Queues a NoHttp string request for the teacher's classes through CallServer. On success each
     * array element is turned into a ClassInfo by GsonUtil and appended to cList. The error and
     * failure callbacks do nothing, so no class is chosen and the pager stays empty.
     */
    private void getAllClass(){
        HttpListener<String>  httpListener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray array=new JSONArray(data);
                    if(array!=null) {
                        for (int i = 0; i <array.length(); i++) {
                            cList.add(GsonUtil.getInfo(array.getString(i),ClassInfo.class));
                        }
                    }
                    // Sent even when the array is empty; message 2 then finds no class and loads
                    // nothing.
                    handler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrer(int what, String messge) {

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        };
        Request<String> request  = NoHttp.createStringRequest(Constant.getUrl(Constant.getTeachClassUrl));
        CallServer.getRequestInstance().add(this,1,request,httpListener,false);
    }
}
