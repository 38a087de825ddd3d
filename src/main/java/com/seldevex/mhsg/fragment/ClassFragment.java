/*
 * Loads and lists the students of one class. The activity context is captured in onCreate.
 * onCreateView builds the adapter on the fragment's own list before requesting the students, so
 * the reply only has to refill that list and notify the adapter. The class id is read from the
 * fragment arguments each time the view is created.
 */
package com.seldevex.mhsg.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.adapter.StudentAdapter;
import com.seldevex.mhsg.bean.StudentInfo;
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
 * 一个班级的学生列表，班级id由参数"id"给出
 */
public class ClassFragment extends Fragment {

    private Context context;
    /**
     * Owned by the fragment and shared with the adapter; refilled in place, never replaced.
     */
    private List<StudentInfo> list = new ArrayList<>();
    private StudentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class, container, false);
        ListView lv = (ListView) view.findViewById(R.id.class_lv);
        adapter = new StudentAdapter(context, list);
        lv.setAdapter(adapter);
        // Runs on every view creation, so coming back to the fragment reloads the students.
        getData();
        return view;
    }

    /**
     * 获取班级学生
     */
    private void getData() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray array = new JSONArray(data);
                    // A reply that is not a JSON array throws before this clear, leaving the old
                    // list shown.
                    list.clear();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(GsonUtil.getInfo(array.getString(i), StudentInfo.class));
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
                LogUtils.toast(context, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getStudentUrl));
        // Needs arguments holding "id", as ClassPageFragment.newInstance supplies; without
        // arguments getArguments() returns null and this line throws.
        request.add("cid", getArguments().getString("id"));
        CallServer.getRequestInstance().add(context, 1, request, listener, false);
    }
}
