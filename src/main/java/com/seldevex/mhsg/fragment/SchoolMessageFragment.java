/*
 * Shows one school notice. On each resume it requests notices from the server, takes the first
 * element of the returned JSON array and parses it into a NoticeInfo, then signals the handler,
 * which fills the content text, both time fields and an image grid. The views must be bound in
 * onCreateView before any response arrives, because the handler writes to them. Tapping a grid
 * image opens a picture viewer with the notice's image URLs and text. Once a response has
 * succeeded, the more row makes the ll layout visible and refreshes the grid.
 */
package com.seldevex.mhsg.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.activity.home.PictureViewerActivity;
import com.seldevex.mhsg.adapter.PlanNewsGVAdapter;
import com.seldevex.mhsg.bean.NoticeInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.GsonUtil;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.view.MyGridView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements OnClickListener only for the more row, whose listener is attached after a successful
 * response.
 */
public class SchoolMessageFragment extends Fragment implements View.OnClickListener {

    private TextView tvContent;
    private Context context;
    private TextView tvTime;
    private ArrayList<String> list;
    private PlanNewsGVAdapter adapter;
    private TextView tvTime1;
    private MyGridView gv;
    private LinearLayout ll;
    private LinearLayout llMore;
    /**
     * Last parsed notice, null until the first successful response and read by both the handler
     * and the grid click.
     */
    private NoticeInfo info;

    /**
     * Built with the no-argument constructor, so messages are handled on the thread that created
     * the fragment, normally the main thread, and the view updates run there.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent only after info was parsed in getData(). list is replaced here by the
                // notice's image URLs, which the grid shows and its click passes on.
                case 1:
                    tvContent.setText(info.getNews_content());
                    tvTime.setText(CommonUtils.time(info.getCreatetime()));
                    tvTime1.setText(CommonUtils.time(info.getCreatetime()));
                    list = (ArrayList<String>) info.getNews_images();
                    adapter = new PlanNewsGVAdapter(context, list);
                    gv.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because onCreateView inflates with it, and later the adapter and intents use
        // it too.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_natice, null);
        // initView must run first, because initData attaches the click listener to the grid that
        // initView finds.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen fetches and redraws the notice again.
        getData();
    }

    private void initData() {
        // Empty until the handler swaps in the notice's image list.
        list = new ArrayList<>();
        gv.setOnItemClickListener(listener);
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(context, PictureViewerActivity.class);
            // The full image list and the notice text go under the keys url and content, whichever
            // position was tapped.
            intent.putStringArrayListExtra("url", list);
            intent.putExtra("content", info.getNews_content());
            startActivity(intent);
        }
    };
    private void initView(View view) {
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTime1 = (TextView) view.findViewById(R.id.tv_time2);
        ll = (LinearLayout) view.findViewById(R.id.ll);
        llMore = (LinearLayout) view.findViewById(R.id.ll_more);
        gv = (MyGridView) view.findViewById(R.id.gv);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reachable only after a successful response, when this listener is attached to the
            // more row.
            case R.id.ll_more:
                ll.setVisibility(View.VISIBLE);
                if (list != null && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void getData() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                Log.e("公告",data);
                JSONArray array = null;
                try {
                    // Data must be a JSON array, and only element 0 is used; non-array text or an
                    // empty array throws JSONException, which is caught, so nothing is shown.
                    array = new JSONArray(data);
                    String str = null;
                    if (array != null) {
                        str = array.getString(0);
                        info = GsonUtil.getInfo(str, NoticeInfo.class);
                        // Passing through the handler leaves the view updates to the handler's
                        // thread instead of this callback.
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so it is attached after every successful response even
                // when parsing failed.
                llMore.setOnClickListener(SchoolMessageFragment.this);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {

            }


        };

        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getNaticeUrl));

        request.add("news_type", 1);

        // Failures and server errors go to the empty handlers above, so the screen keeps whatever
        // it showed before.
        CallServer.getRequestInstance().add(context, 1, request, listener, false);
    }

}
