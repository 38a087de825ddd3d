/*
 * Shows a performance table for class 37, with a vertical list of behaviour types next to a
 * horizontal list of records. Each onStart sends message 1 to the handler. That message posts the
 * stored teacher credentials and replaces the type and student lists. Only a parsed success reply
 * sends message 2, which fetches all records and builds a BehaviourAdapter from the three lists.
 * initView empties the lists first so the type list can be drawn before any reply arrives. The
 * host activity must implement RemarkListener.
 */
package com.seldevex.mhsg.activity.chart;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.HorizontalListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatrStarFragment extends Fragment {
    private String TAG = "表现查询";
    private HorizontalListView horView;
    private ListView fixedView;
    private RemarkListener listener;

    /**
     * Last measured height of the type list's parent; each getView call refreshes it and uses it
     * to size the row.
     */
    private int height;
    TeachInfo info;
    BehaviourAdapter adapter;
    private List<ChartTypesBean> fixedlist;
    private ArrayList<ChartStarBean> horlist;
    private List<ChartBabyBean> babyNameList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star, container, false);
        initView(view);
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so returning to the fragment fetches the types and records
        // again.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement RemarkListener fails here with a
        // ClassCastException.
        listener = (RemarkListener) activity;
    }

    /**
     * Message 1 fetches types and students. Message 2 is sent only after that response is parsed,
     * and it fetches all records; their reply builds a new BehaviourAdapter.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //获取分类
                    initData();
                    break;
                case 2:
                    //获取数据
                    inData();
                    // inData only queues the request, so these sizes are read before its reply and
                    // show the lists as they were before the fetch.
                    Log.i("内容","1:"+horlist.size());
                    Log.i("内容","2:"+fixedlist.size());
                    Log.i("内容","3:"+babyNameList.size());
                    break;
            }
        }
    };

    private void initData() {
        OkHttpUtils.post().url(Constant.serverUrl +Constant.PerForMance)
                .addParams("account",info.getTeacher_account())
                .addParams("password",info.getTeacher_password())
                .addParams("cid","37")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i(TAG+"分类:",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any code other than "200", or a data field of "null", ends the chain here:
                    // message 2 is never sent and the lists keep their earlier contents.
                    if(jsonObject.getString("code").equals("200")){
                        String data = jsonObject.getString("data");
                        if(data == null || "null".equals(data)){
                        }else{
                            JSONObject object = new JSONObject(data);
                            String type = object.getString("types");
                            fixedlist = new Gson().fromJson(type,
                                    new TypeToken<List<ChartTypesBean>>() {}.getType());
                            String student = object.getString("students");
                            babyNameList = new Gson().fromJson(student,
                                    new TypeToken<List<ChartBabyBean>>() {}.getType());
                            // baseAdapter reads the fixedlist field on every call, so notifying it
                            // after the field is replaced makes it show the new types.
                            baseAdapter.notifyDataSetChanged();
                            // Records are fetched only now because the BehaviourAdapter built from
                            // them also needs the type and student lists parsed just above.
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the same credentials and class id plus a fixed time value. On success it replaces horlist
     * and builds the table over it.
     */
    private void inData() {
        OkHttpUtils.post().url(Constant.serverUrl +Constant.PerForManceAll)
                .addParams("account",info.getTeacher_account())
                .addParams("password",info.getTeacher_password())
                .addParams("time","1479744000")
                .addParams("cid","37")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i(TAG,"全部:"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getString("code").equals("200")){
                        String data = jsonObject.getString("data");
                        if(data == null || "null".equals(data)){
                        }else{
                            horlist = new Gson().fromJson(data,
                                    new TypeToken<List<ChartStarBean>>() {}.getType());
                            // Each successful reply builds a new adapter instead of updating the
                            // old one, and it takes whatever fixedlist and babyNameList hold at
                            // that moment.
                            adapter = new BehaviourAdapter(getContext(),horlist,fixedlist,babyNameList);
                            horView.setAdapter(adapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView(View view) {
        // info must be loaded here, before onStart, because both requests read its account and
        // password.
        info = ShareUtil.beanFromJson(getContext(), Constant.TEACHERINFO, TeachInfo.class, 1);
        fixedView = (ListView) view.findViewById(R.id.star_list);
        horView = (HorizontalListView) view.findViewById(R.id.star_hor);

        // The lists start empty so baseAdapter's getCount returns 0 until the first reply, instead
        // of failing.
        fixedlist = new ArrayList<>();
        babyNameList = new ArrayList<>();
        horlist = new ArrayList<>();

        fixedView.setAdapter(baseAdapter);
    }

    int last =-1;
    BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return fixedlist.size();
        }

        @Override
        public Object getItem(int position) {
            return fixedlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row gets an equal share of the parent's height, with one share left unused. For
            // a 600 px parent and 5 types, every row is 600 / 6 = 100 px.
            height = parent.getMeasuredHeight();
            // A new TextView is built on every call; convertView is not reused.
            TextView textView = new TextView(getContext());
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to keep
            // it from being scaled a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.action_text_size));
            textView.setTextColor(Color.parseColor("#33d0a6"));
            textView.setHeight(height / (fixedlist.size() + 1));
            textView.setGravity(Gravity.CENTER );
            textView.setText(fixedlist.get(position).getType_name());
            return textView;
        }
    };
}
